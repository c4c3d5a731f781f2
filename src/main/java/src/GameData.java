package src;

/**
 * Marker interface shared by the game classes. It holds nothing.
 */
public interface GameData {
}
