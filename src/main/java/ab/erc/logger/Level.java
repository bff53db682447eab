package ab.erc.logger;

/**
 * A valid Priority/Level from the tightly defined hierarchy of severity. Its toString() gives
 * the level's name.
 */
public interface Level {
}
