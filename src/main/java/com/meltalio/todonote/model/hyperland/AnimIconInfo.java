package com.meltalio.todonote.model.hyperland;

/**
 * Animated icon of an IconTextInfo. No builder fills it, so it has no members.
 */
public class AnimIconInfo {
}
