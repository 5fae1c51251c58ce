/*
 * Declares an empty package-private class with no members.
 */
package com.lorravex.customerclient.view;

class EmptyStub {
}
