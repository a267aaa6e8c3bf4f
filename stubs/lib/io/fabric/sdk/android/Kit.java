// Stand-in for Fabric's Kit: something Fabric is started with.
package io.fabric.sdk.android;

/**
 * Empty and not generic, unlike Fabric's abstract Kit<Result>.
 */
public abstract class Kit {
}
