package net.lanranor.database.model.ralf;

/**
 * An app setting: name and info of the event's configuration.
 */
public class RawConfig extends RawEntity {
}
