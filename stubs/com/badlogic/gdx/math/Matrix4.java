// Stand-in for libGDX's Matrix4: an opaque projection handed between camera, batch and shape renderer.
package com.badlogic.gdx.math;

/**
 * This holds no values, unlike libGDX's, which starts as the identity.
 */
public class Matrix4 {
}
