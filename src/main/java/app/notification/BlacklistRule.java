package app.notification;

/**
 * One blacklist rule: the server's rule id and the type and id it hides.
 */
public final class BlacklistRule {
    public final String ruleId;
    public final String type;
    public final String id;

    public BlacklistRule(String ruleId, String type, String id) {
        this.ruleId = ruleId;
        this.type = type;
        this.id = id;
    }
}
