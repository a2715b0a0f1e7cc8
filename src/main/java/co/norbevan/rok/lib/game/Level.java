/*
 * Tracks how far a dungeon level is and how many of its rooms have been explored.
 */
package co.norbevan.rok.lib.game;

public class Level {
    private int depth;
    private int exploredRooms;
    private int rooms;

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setRooms(int rooms) {
        this.rooms = rooms;
    }

    public void increaseExploredRooms() {
        exploredRooms++;
    }

    /**
     * This is a strict equality check. A new Level has both counts at 0, so it reports true until
     * setRooms gives it a positive count.
     */
    public boolean allExplored() {
        return exploredRooms == rooms;
    }
}
