package unnamed;

/** Told whether the Dart side handled a key event; handed in by the Flutter engine. */
public interface KeyEventDelegate {
    /**
     * Implementations get only the flag, not the event it answers.
     */
    void handleKeyEvent(boolean handled);
}
