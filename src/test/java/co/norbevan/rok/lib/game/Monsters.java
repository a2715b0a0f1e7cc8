package co.norbevan.rok.lib.game;

/**
 * Test helper: Monster's constructor is package-private.
 */
public class Monsters {
    public static Monster of(Monster.Race race) {
        return new Monster(race);
    }
}
