package ev.player.adapter;

/**
 * Player helper that the live tab only declares a field of.
 */
public class PlayerHelper {
}
