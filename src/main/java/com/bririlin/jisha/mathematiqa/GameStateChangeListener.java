/*
 * Callback contract through which a game screen reports start, health, score, game-over and
 * continue events.
 */
package com.bririlin.jisha.mathematiqa;

public interface GameStateChangeListener {

    void onGameStarted();

    void onHealthChanged(int health);

    void onGameOver();

    void onGameContinued();

    void updateScore(long score);
}
