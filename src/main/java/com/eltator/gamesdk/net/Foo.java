/*
 * Package-private class with no members, visible only inside this package.
 */
package com.eltator.gamesdk.net;

class Foo {
}
