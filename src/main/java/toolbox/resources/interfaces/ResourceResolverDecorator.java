/*
 * Binds one URL to a chosen resolver so that resolution can run later without passing the location
 * again. Only code in the same package can build one, through create.
 */
package toolbox.resources.interfaces;

import java.net.URL;

public class ResourceResolverDecorator {

    private final URL location;
    private final ResourceResolver resolver;

    public Iterable<ResourceName> resolve() {
        return resolver.resolve(location);
    }

    private ResourceResolverDecorator(final URL location, final ResourceResolver resolver) {
        this.location = location;
        this.resolver = resolver;
    }

    static ResourceResolverDecorator create(URL location, ResourceResolver resolver) {
        return new ResourceResolverDecorator(location, resolver);
    }

}
