package com.amazon.insights.abtest.resolver;

/**
 * The end of every resolver chain: resolves whatever is left to default variations.
 */
class DefaultResolver extends BaseAppVariationResolver {

    /**
     * Shared instance; the class holds no state.
     */
    static final DefaultResolver INSTANCE = new DefaultResolver();

    private DefaultResolver() {
    }

    @Override
    protected void resolveVariations(final AllocationRequest request,
                                     final ResolverHelper helper) {
        // Default variations are made with the request's own application key and unique id.
        helper.resolveRemaining(request.getApplicationKey(), request.getUniqueId());
    }
}
