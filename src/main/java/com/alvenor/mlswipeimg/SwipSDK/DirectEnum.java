package com.alvenor.mlswipeimg.SwipSDK;

/**
 * The four directions a card leaves in.
 */
public enum DirectEnum {
    LEFT, RIGHT, UP, DOWN
}
