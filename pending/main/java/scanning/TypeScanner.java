package scanning;

import migration.MigrationLocation;
import resource.ScannedResource;

import java.io.IOException;

/**
 * Implementations look up classes and resources within a given MigrationLocation.
 */
public interface TypeScanner {
	Class[] scanTypes(MigrationLocation location, Class cl);

	ScannedResource[] scanResources(MigrationLocation location, String pattern, String s) throws IOException;
}
