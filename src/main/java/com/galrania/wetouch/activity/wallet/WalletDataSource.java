/*
 * Empty abstract base with no members or behaviour of its own.
 */
package com.galrania.wetouch.activity.wallet;

public abstract class WalletDataSource {
}
