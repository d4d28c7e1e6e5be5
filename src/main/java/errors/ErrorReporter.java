/*
 * Static helpers used in place of inline calls. The text setters format a string into a TextView
 * and then look up another view; the string helpers append or concatenate their arguments. Many
 * methods are aliases that forward to one shared body. Changing setFormattedText, fromEnd or
 * appendAndBuild therefore changes every alias with it.
 */
package errors;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

/**
 * Small shared helpers: error reporting to Crashlytics, item view inflation, dialog texts filled
 * with String.format, and string building steps.
 */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    /**
     * Records a non-fatal exception on the FirebaseCrashlytics singleton; Firebase has to be
     * initialized before getInstance is called.
     */
    public static void report(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    /**
     * The inflater comes from parent's context, but the view is attached to root. With a non-null
     * root, the new view is added and root is returned; with a null root, the new view itself is
     * returned.
     */
    public static View inflate(ViewGroup parent, int layoutId, ViewGroup root) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root);
    }

    /** Sets the formatted text on the text view and returns the view with the id under root. */
    public static View setFormattedText(String format, Object[] args, TextView textView, View root, int id) {
        // String.format uses the default locale. A format that needs more arguments than it is
        // given throws MissingFormatArgumentException before anything is set.
        textView.setText(String.format(format, args));
        // The lookup runs under root, not under textView, and gives null when no view has that id.
        return root.findViewById(id);
    }

    /**
     * Same as setFormattedText, as are bindClickableText and formatAndFind.
     */
    public static View setTextAndFindView(String format, Object[] args, TextView textView, View root, int id) {
        return setFormattedText(format, args, textView, root, id);
    }

    public static View bindClickableText(String format, Object[] args, TextView textView, View root, int id) {
        return setFormattedText(format, args, textView, root, id);
    }

    public static View formatAndFind(String format, Object[] args, TextView textView, View root, int id) {
        return setFormattedText(format, args, textView, root, id);
    }

    /** The item at the position counted from the end (1 is the last). */
    public static Object fromEnd(List list, int position) {
        // With 5 items, position 1 reads index 4 and position 5 reads index 0. Position 0, or one
        // above the size, throws IndexOutOfBoundsException.
        return list.get(list.size() - position);
    }

    /**
     * This also counts from the end, unlike getItem, which counts from the start.
     */
    public static Object elementAt(List list, int position) {
        return fromEnd(list, position);
    }

    public static Object getItem(List list, int index) {
        return list.get(index);
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder prepare(String text) {
        return new StringBuilder(text);
    }

    /**
     * Arguments are appended in order, so ("a", "b", "c") starts the builder as "abc".
     */
    public static StringBuilder newBuilder(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }

    public static StringBuilder builderWith(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    public static StringBuilder withLabel(String label, String separator) {
        return builderWith(label, separator);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /**
     * The prefix goes before the number even though it is the second parameter: concat(3, "page ")
     * gives "page 3".
     */
    public static String concat(int value, String prefix) {
        return prefix + value;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * Appends to the given builder, so the caller's builder changes. The result is the builder's
     * whole content, not just the two added parts.
     */
    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String appendField(String fields, String field) {
        return fields + field;
    }

    public static String joinQuery(String first, String separator, String second) {
        return first + separator + second;
    }

    public static StringBuilder appendSql(StringBuilder builder, String a, String b, String c, String d) {
        return builder.append(a).append(b).append(c).append(d);
    }

    /**
     * value goes through StringBuilder.append(Object), so null adds "null". The builder keeps the
     * additions, and reusing it carries earlier text into later results.
     */
    public static String appendAndBuild(StringBuilder builder, Object value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    /**
     * This and every alias below forward to appendAndBuild with their arguments unchanged.
     */
    public static String appendTo(StringBuilder builder, String first, String second) {
        return appendAndBuild(builder, first, second);
    }

    public static String join(StringBuilder builder, String first, String second) {
        return appendAndBuild(builder, first, second);
    }

    public static String buildSql(StringBuilder builder, String first, String second) {
        return appendAndBuild(builder, first, second);
    }

    public static String buildString(StringBuilder builder, Object value, String suffix) {
        return appendAndBuild(builder, value, suffix);
    }

    public static String buildScript(StringBuilder builder, Object value, String suffix) {
        return appendAndBuild(builder, value, suffix);
    }

    public static String wrapScript(StringBuilder builder, Object value, String suffix) {
        return appendAndBuild(builder, value, suffix);
    }

    public static String wrapSvgScript(StringBuilder builder, Object value, String suffix) {
        return appendAndBuild(builder, value, suffix);
    }

    public static String toSummary(StringBuilder builder, Object value, String suffix) {
        return appendAndBuild(builder, value, suffix);
    }
}
