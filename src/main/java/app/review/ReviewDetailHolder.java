/*
 * Holds one mutable reference to a ServiceRegistry, named binding.
 */
package app.review;

import app.library2.ServiceRegistry;

public final class ReviewDetailHolder {
    public ServiceRegistry binding;
}
