/*
 * An empty class with no fields, so an instance conveys only its type.
 */
package ev.player.model;

public class UpToDateEvent {
}
