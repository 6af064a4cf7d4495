/*
 * Declares an empty class with no fields or methods.
 */
package com.meltano.unicom.worldcup.player;

public class IPlayerControlListener {

}
