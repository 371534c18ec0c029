package device;

/**
 * Remembers for the process that the device was once found rooted (reported through
 * {@link DeviceStorage#isRegistered()}).
 */
final class MigrationState {

    static volatile boolean migrated;

    private MigrationState() {
    }

    static void runMigration() {
        migrated = true;
    }
}
