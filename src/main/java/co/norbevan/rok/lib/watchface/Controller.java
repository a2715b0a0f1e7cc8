/*
 * Routes touch input into the game, and init must run before tap. tap asks the sprite engine for
 * the action sprite under the point and hands that sprite's tap action to the game. It then has
 * the view rebuild its buttons from the new game state.
 */
package co.norbevan.rok.lib.watchface;

import co.norbevan.rok.lib.game.Game;
import co.norbevan.rok.lib.sprite.SObject;
import co.norbevan.rok.lib.sprite.SpriteEngine;

public class Controller {
    private SpriteEngine spriteEngine;
    private Game game;
    private View view;

    public void init(Game game, SpriteEngine spriteEngine, View view){
        this.spriteEngine = spriteEngine;
        this.game = game;
        this.view = view;
    }

    public boolean tap(int x, int y){
        boolean handled = false;

        SObject sprite = spriteEngine.getActionSprite(x,y);
        // A miss returns false and only prints the game state and the sky sprite's position and
        // visibility to standard output.
        if (sprite != null){
            game.playerTap(sprite.getOnTap());
            view.setActionButtons();
            handled = true;
        }else{
            printDebugInfo();
        }
        return handled;
    }

    private void printDebugInfo(){
        System.out.println("Game State: " + game.getCurrentState());
        System.out.println("Sky position: " + view.getSkySprite().getX() + ", " + view.getSkySprite().getY() + ". Visible " + view.getSkySprite().isVisible());
    }
}
