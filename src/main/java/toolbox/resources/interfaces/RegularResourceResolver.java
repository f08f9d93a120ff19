/*
 * Reads the content behind a plain file URL line by line and turns each line into a ResourceName.
 * Callers use one shared instance and should check accept before resolve, because resolve does not
 * check for a null location.
 */
package toolbox.resources.interfaces;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

class RegularResourceResolver implements ResourceResolver {

    private static final RegularResourceResolver INSTANCE = new RegularResourceResolver();
    private static final String FILE = "file";
    private static final String JAR_EXTENSION = ".jar";

    public static RegularResourceResolver valueOf() {
        return INSTANCE;
    }

    @Override
    public boolean accept(final URL location) {
        if(location == null) {
            return false;
        }
        // Only file-protocol URLs whose path doesn't end in .jar pass: file:/app/classes/ is
        // accepted and file:/app/x.jar is rejected.
        return FILE.equals(location.getProtocol()) && !location.getPath().endsWith(JAR_EXTENSION);
    }

    @Override
    public Iterable<ResourceName> resolve(final URL location) {
        final List<ResourceName> names = new ArrayList<>();
        try(final InputStream input = location.openConnection().getInputStream()) {
            try(final BufferedReader reader = new BufferedReader(new InputStreamReader(input))) {
                String resourceName = null;
                // Every line, including an empty one, becomes its own name in read order.
                while ((resourceName = reader.readLine()) != null) {
                    names.add(ResourceName.create(resourceName));
                }
            }
        } catch (IOException exception) {
            // I/O failures are rethrown unchecked with the cause kept.
            throw new IllegalStateException(exception);
        }
        return names;
    }

    private RegularResourceResolver() {

    }

}
