package unnamed;

/**
 * Names the kind of a player, as logs and media info show it.
 */
public final class PlayerName {

    public final String name;

    public PlayerName(String name) {
        this.name = name;
    }

    /**
     * The name of players built on the media engine.
     */
    public static PlayerName create() {
        return new PlayerName("exoplayer");
    }

    /**
     * The name of players built on the platform's MediaPlayer.
     */
    public static PlayerName forMediaPlayer() {
        return new PlayerName("mediaplayer");
    }

    @Override
    public String toString() {
        return name;
    }
}
