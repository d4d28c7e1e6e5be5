package migration.resolver;

import comparison.ResolvedMigrationComparator;

import location.ClassLoaderUtils;
import location.MigrationLocation;
import location.MigrationLocationList;

import scanning.TypeScanner;

import android.support.v4.media.session.q_2;

import config.MigrationConfigContext;

import version.MigrationVersion;

import resolved.ResolvedMigration;

import jdbc.JdbcJavaMigration;

import springjdbc.SpringJdbcJavaMigration;

import resolution.MigrationResolver;

import helpers.FragmentTransactions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import org.flywaydb.core.api.FlywayException;
import org.flywaydb.core.api.MigrationType;

/**
 * Resolves migrations in one of three modes chosen by kind: 0 scans classpath locations for Jdbc
 * Java migrations, 1 scans them for Spring Jdbc Java migrations, and any other value merges the
 * results of a list of resolvers held in source and checks them for duplicates.
 */
public final class MigrationCollector implements MigrationResolver {
    public final int kind;
    public Object source;
    public Object cache;

    /**
     * Uses the merging mode; source and cache stay null here.
     */
    public MigrationCollector() {
        this.kind = 2;
    }

    /**
     * For kinds 0 and 1, source must be a MigrationLocationList and repository supplies the
     * scanner and class loader; config is not stored.
     */
    public MigrationCollector(
            q_2 repository,
            MigrationLocationList source,
            MigrationConfigContext config,
            final int kind) {
        this.kind = kind;
        this.source = source;

        this.cache = repository;
    }

    @Override
    public final ArrayList resolve() {
        switch (kind){
            case 0 -> {
                ArrayList list = new ArrayList();
                ArrayList vector = ((MigrationLocationList) source).locations;
                Iterator itemIterator = vector.iterator();
                while (itemIterator.hasNext()) {
                    MigrationLocation migrationLocation = (MigrationLocation) itemIterator.next();
                    // Only locations whose prefix is exactly "classpath:" are scanned; any other
                    // prefix is skipped without error.
                    if (
                            !"classpath:".equals(
                                    migrationLocation.prefix)) {
                        continue;
                    }
                    q_2 repository = (q_2) this.cache;
                    try {
                        Class[] types = ((TypeScanner) repository.b).scanTypes(migrationLocation, JdbcJavaMigration.class);
                        // A location with no matching types contributes nothing and is not an
                        // error.
                        if (types.length <= 0) {
                            continue;
                        }
                        if (ClassLoaderUtils
                                .loadClass(
                                (ClassLoader) repository.c,
                                types[0].getName()) == null) {
                            throw null;
                        }

                        // Any found migration class ends in the error reported below.
                        throw new ClassCastException();
                    } catch (Exception exception) {
                        // Every exception raised while scanning or loading, including the one
                        // thrown above, is wrapped together with the location so the failing
                        // location can be identified.
                        throw new FlywayException(
                                "Unable to resolve Jdbc Java migrations in location: " +
                                        migrationLocation + " (" + exception.getMessage() +
                                        ")",
                                exception);
                    }
                }
                Collections.sort(
                        list, new ResolvedMigrationComparator(4));
                return list;
            }
            case 1 -> {
                ArrayList list = new ArrayList();
                ArrayList vector = ((MigrationLocationList) source).locations;
                Iterator itemIterator = vector.iterator();
                while (itemIterator.hasNext()) {
                    MigrationLocation migrationLocation = (MigrationLocation) itemIterator.next();
                    if (
                            !"classpath:".equals(
                                    migrationLocation.prefix)) {
                        continue;
                    }
                    q_2 classLoader = (q_2) cache;
                    try {
                        Class[] types = ((TypeScanner) classLoader.b).scanTypes(
                                migrationLocation,
                                SpringJdbcJavaMigration.class);
                        if (types.length <= 0) {
                            continue;
                        }
                        if (ClassLoaderUtils
                                .loadClass(
                                (ClassLoader) classLoader.c,
                                types[0].getName()) == null) {
                            throw null;
                        }

                        // Any found migration class ends in the error reported below.
                        throw new ClassCastException();
                    } catch (Exception exception) {
                        // Unlike the Jdbc message, this one names only the location; the cause's
                        // message is reachable through the wrapped exception.
                        throw new FlywayException(
                                "Unable to resolve Spring Jdbc Java migrations in location: "
                                        +
                                        migrationLocation,
                                exception);
                    }
                }
                Collections.sort(
                        list, new ResolvedMigrationComparator(4));
                return list;
            }
            default -> {
                // cache holds the merged list once it is computed, so the resolvers are asked only
                // on the first successful call and later calls return the same list.
                if (cache ==
                        null) {
                    ArrayList vector = (ArrayList) source;
                    // Collecting into a HashSet drops results that are equal by
                    // ResolvedMigration's equals, so the same migration returned by two resolvers
                    // is not reported as a duplicate.
                    HashSet set = new HashSet();
                    ArrayList list = vector;
                    ArrayList staticList = list;
                    for (Object in : staticList) {
                        MigrationResolver migrationResolver = (MigrationResolver) in;
                        set.addAll(migrationResolver
                                .resolve());
                    }
                    ArrayList list2 = new ArrayList(set);
                    Collections.
                            sort(list2, new ResolvedMigrationComparator(4));
                    // Only neighbouring pairs are compared, so a duplicate is caught only when the
                    // sort places the two entries next to each other. An empty or single-element
                    // list skips the loop, since size() - 1 is at most 0.
                    for (int i = 0; i < list2.size() -
                            1; ++i) {
                        ResolvedMigration migration = (ResolvedMigration) list2
                                .get(i);
                        ResolvedMigration nextMigration = (ResolvedMigration) list2
                                .get(i + 1);
                        MigrationVersion version = migration.version;
                        MigrationVersion nextVersion = nextMigration.version;
                        // A versioned migration and a repeatable one (null version) never match:
                        // versioned against repeatable gives 1, the reverse gives -1. Two
                        // versioned entries compare by version, two repeatable ones by
                        // description; 0 means a clash.
                        int number =
                                migration.version != null ? nextMigration.version != null ?
                                        version.compareTo(nextVersion) : 1 :
                                        nextMigration.version !=
                                                null ? -1 : migration.description.compareTo(
                                        nextMigration.description);
                        if (number == 0) {
                            // A clash between versioned migrations names the version; otherwise
                            // both are repeatable and the description is named. Both offenders are
                            // listed with their script and type.
                            if (migration.version !=
                                    null) {
                                version = migration.version;
                                throw new FlywayException(
                                        "Found more than one migration with version " +
                                                version + "\nOffenders:\n-> " +
                                                migration.script + " (" +
                                                migration.type +
                                                ")\n-> " + nextMigration.script +
                                                " (" +
                                                nextMigration.type + ')');
                            }
                            String description = migration.description;
                            throw new FlywayException(
                                    FragmentTransactions.
                                            buildMessage(
                                            "Found more than one repeatable migration with description ",
                                            description,
                                            "\nOffenders:\n-> ",
                                            migration.script,
                                            " (")
                                            .append(migration.type)
                                            .append(")\n-> ").append(nextMigration.script).append(" (")
                                            .append(nextMigration.type).append(")").toString());
                        }
                    }
                    // Stored only after every pair has passed, so a failed check runs again on the
                    // next call instead of being cached.
                    cache = list2;
                }
                return (ArrayList) cache;
            }
        }
    }
}
