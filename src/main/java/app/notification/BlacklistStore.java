/*
 * Keeps an in-memory list of blacklist rules. Each rule is built from a service item whose rules
 * field holds a small JSON object with a type and an id. createBlacklistItem writes that JSON.
 * addRule parses it back and appends a rule unless one with the same type and id is already
 * present. removeRule drops entries by rule id. The public rules list is never assigned here, so
 * it must be set before addRule, findRuleId or removeRule is called.
 */
package app.notification;

import com.bratatro.mooservice.model.v3.BratatroBlacklistItem;

import helpers.FragmentTransactions;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds blacklist rules parsed from BratatroBlacklistItem entries.
 */
public final class BlacklistStore {

    public ArrayList rules;

    public static BratatroBlacklistItem createBlacklistItem(String scope, String id) {
        BratatroBlacklistItem item = new BratatroBlacklistItem();
        // The JSON is built by plain concatenation, and addRule later reads back the same two
        // keys, "type" and "id".
        item.setRules(FragmentTransactions.concat("{\"type\":\"", scope, "\",\"id\":\"", id, "\"}"));
        return item;
    }

    public final void addRule(BratatroBlacklistItem item) {
        try {
            JSONObject json = new JSONObject(item.rules());
            BlacklistRule rule = new BlacklistRule(item.id(), json.getString("type"), json.getString("id"));
            // Duplicates are judged by type and id only, so a second item for the same pair with a
            // different rule id is ignored.
            if (findRuleId(rule.type, rule.id) == null) {
                rules.add(rule);
            }
        } catch (JSONException e) {
            // Text that fails to parse or lacks a key is printed, and the item is skipped without
            // changing the list.
            e.printStackTrace();
        }
    }

    public final String findRuleId(String type, String id) {
        for (BlacklistRule rule : (ArrayList<BlacklistRule>) rules) {
            if (type.equals(rule.type) && id.equals(rule.id)) {
                return rule.ruleId;
            }
        }
        return null;
    }

    public final void removeRule(String ruleId) {
        ArrayList list = rules;
        for (int i = 0; i < list.size(); i++) {
            if (((BlacklistRule) list.get(i)).ruleId.equals(ruleId)) {
                // Stepping i back rechecks the element that shifted into slot i, so adjacent
                // matching rules are all removed.
                list.remove(i--);
            }
        }
    }

}
