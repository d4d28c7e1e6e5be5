package work.scheduling;

public abstract class Priorities {
    public static final Migration MIGRATION_1_2;
    public static final Migration MIGRATION_11_12;
    public static final Migration MIGRATION_3_4;
    public static final Migration MIGRATION_4_5;
    public static final Migration MIGRATION_6_7;
    public static final Migration MIGRATION_7_8;
    public static final Migration MIGRATION_8_9;

    static {
        MIGRATION_1_2 = new Migration(1, 2, 0);
        MIGRATION_3_4 = new Migration(3, 4, 1);
        MIGRATION_4_5 = new Migration(4, 5, 2);
        MIGRATION_6_7 = new Migration(6, 7, 3);
        MIGRATION_7_8 = new Migration(7, 8, 4);
        MIGRATION_8_9 = new Migration(8, 9, 5);
        MIGRATION_11_12 = new Migration(11, 12, 6);
    }
}
