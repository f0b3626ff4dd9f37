/*
 * Plain holder for a question submission's values; it has no name field.
 */
package net.lanranor.contentmanager.callback.post.jsonbody;

public class CreateQuestion
{
    public String   mode, link, type, info;
    public long     from_person;
}
