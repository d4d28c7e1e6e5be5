package app.widget;

/**
 * Fixed int arrays, the attribute sets of the app's custom views (idGroupA BookCoverView, idGroupH
 * MooSearchView, idGroupM NavigationBarItemView, painterBrushButtonAttrs PainterBrushButtonView).
 * Each other field name repeats its array's first element. Some values occur in
 * several arrays, for example 2130969070 in three of them. The arrays are public and mutable, so a
 * write through any reference changes them for every reader.
 */
public abstract class ResourceIds {
    public static final int[] idGroupA = {2130772273, 2130772274, 2130772275, 2130772276};
    public static final int[] attrs2130969526 = {2130969526};
    public static final int[] attrs2130968774 = {2130968774, 2130968775, 2130968776, 2130968777, 2130968778, 2130968779,
            2130968780, 2130968781, 2130968782, 2130968783, 2130968784, 2130968785};
    public static final int[] attrs2130968762 = {2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767,
            2130968953, 2130969234, 2130969237, 2130969258, 2130969298, 2130969357, 2130969358, 2130969359, 2130969360,
            2130969361, 2130969362, 2130969363, 2130969374, 2130969464, 2130969679};
    public static final int[] attrs2130968674 = {2130968674, 2130968677};
    public static final int[] attrs2130968709 = {2130968709};
    public static final int[] idGroupH = {2130772777};
    public static final int[] attrs2130969412 = {2130969412};
    public static final int[] attrs2130969555 = {2130969555, 2130969562, 2130969564, 2130969565, 2130969570, 2130969571};
    public static final int[] attrs2130969493 = {2130969493, 2130969497, 2130969518};
    public static final int[] attrs2130969070 = {2130969070, 2130969270, 2130969606, 2130969608, 2130969610};
    public static final int[] attrs2130969333 = {2130969333, 2130969334, 2130969335, 2130969336, 2130969683, 2130969684};
    public static final int[] idGroupM = {2130772006, 2130772462, 2130772463, 2130772986};
    public static final int[] painterBrushButtonAttrs = {2130772478, 2130772479};
    public static final int[] attrs2130969312 = {2130969312, 2130969322, 2130969399, 2130969445};
    public static final int[] attrs2130968909 = {2130968909, 2130968910, 2130968911, 2130969061, 2130969062, 2130969063,
            2130969065, 2130969066, 2130969067, 2130969068, 2130969070, 2130969075, 2130969594, 2130969598, 2130969599,
            2130969602, 2130969605, 2130969609, 2130969610};
}
