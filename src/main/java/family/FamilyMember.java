/*
 * Plain holder for one family entry as the family screen uses it: the id and token sent with
 * server calls, name and avatar for display, pilot and invitation flags, and the adult or child
 * type used to split the member list.
 */
package family;

import com.bratatro.mooservice.data.FamilyMemberType;

public final class FamilyMember {
    public String memberId;

    public String token;

    public boolean isPilot;

    public String userName;

    public String avatarUrl;

    public boolean isInvite;

    public boolean isInGroup;

    public FamilyMemberType memberType;

    @Override
    public final String toString() {
        return "FamilyVO{memberId=" + this.memberId + "token=" + this.token + "isPilot=" + this.isPilot + ", userName='" + this.userName + '\'' + ", avatarUrl='" + this.avatarUrl + '\'' + ", isInvite=" + this.isInvite + ", isInGroup=" + this.isInGroup + ", memberType=" + this.memberType + "}\n";
    }
}
