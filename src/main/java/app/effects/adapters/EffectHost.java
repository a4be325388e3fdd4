/*
 * Methodless marker type; PhotoAdapter casts its host to PhotoVideoSlideshow_Effect.
 */
package app.effects.adapters;

public interface EffectHost {
}
