/*
 * Holds what one room contains: an optional monster, an optional item, whether stairs are present,
 * and which background image index to draw.
 */
package co.norbevan.rok.lib.game;

public class Room {
    private Monster enemy;
    private boolean hasStairs;
    private Item item;
    public int backgroundIndex = 1;

    public Monster getEnemy() {
        return enemy;
    }

    public Item getItem() {
        return item;
    }

    public void cleanItem() {
        this.item = null;
    }

    public void setEnemy(Monster enemy) {
        this.enemy = enemy;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public boolean hasStairs() {
        return hasStairs;
    }

    public void setHasStairs(boolean hasStairs) {
        this.hasStairs = hasStairs;
    }

    /**
     * Builds a short debug string from the enum names. A room with a DAGGER and a GUARD gives "
     * IT:DAGGER EN:GUARD", with a leading space. A room with neither gives an empty string.
     */
    public String getDescription() {
        String ret = "";
        if (getItem() != null)
            ret += " IT:" + getItem();
        if (getEnemy() != null)
            ret += " EN:" + getEnemy().getRace();
        return ret;
    }

    public int getBackgroundIndex() {
        return backgroundIndex;
    }

    public void setBackgroundIndex(int backgroundIndex) {
        this.backgroundIndex = backgroundIndex;
    }
}
