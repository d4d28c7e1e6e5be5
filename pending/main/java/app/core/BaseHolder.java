package app.core;

import app.events.ObjectArrayCallback;
import app.events.WrappedCallback;
import app.threading.ThreadUtils;
import app.types.AbstractType;
import app.ui.BrightnessDialog;

import model.annotation.AnnotatedElement;
import model.annotation.Annotations;

import android.content.Context;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.jsoup.parser.Token$TokenType;

/**
 * The single untyped value serves every role. Each method casts it to the type that role needs, so
 * calling a method meant for a differently built holder throws ClassCastException.
 */
public abstract class BaseHolder implements TypedValue2, AnnotatedElement {
    public Object value;

    public BaseHolder(Object obj) {
        this.value = obj;
    }

    public BaseHolder(Context context, String str) {
        this.value = context.getSharedPreferences(str, 0);
    }

    /**
     * Null is ignored. The builder is emptied in place and keeps its capacity.
     */
    public static void clearBuilder(StringBuilder sb) {
        if (sb != null) {
            sb.delete(0, sb.length());
        }
    }

    /**
     * Never returns. With i = 1 it throws IllegalStateException for a null return value; any other
     * i throws IllegalArgumentException for a null argument.
     */
    public static void throwNotNullAnnotation(int i) {
        String str = i != 1 ? "Argument for @NotNull parameter '%s' of %s.%s must not be null"
                : "@NotNull method %s.%s must not return null";
        Object[] objArr = new Object[i != 1 ? 3 : 2];
        if (i != 1) {
            objArr[0] = "annotations";
        } else {
            objArr[0] = "kotlin/reflect/jvm/internal/impl/descriptors/annotations/AnnotatedImpl";
        }
        if (i != 1) {
            objArr[1] = "kotlin/reflect/jvm/internal/impl/descriptors/annotations/AnnotatedImpl";
        } else {
            objArr[1] = "getAnnotations";
        }
        if (i != 1) {
            objArr[2] = "<init>";
        }
        String format = String.format(str, objArr);
        if (i != 1) {
            throw new IllegalArgumentException(format);
        }
        throw new IllegalStateException(format);
    }

    public BaseHolder() {
    }

    public BaseHolder(Annotations annotations) {
        if (annotations == null) {
            throwNotNullAnnotation(0);
            // Unreachable, because the call above always throws; it ends the branch for the
            // compiler.
            throw null;
        }
        this.value = annotations;
    }

    /**
     * Calls every listener registered under the name, in the order added; an unknown name does
     * nothing. The queue iterator never throws ConcurrentModificationException, and a listener
     * added or removed during dispatch may or may not be called. Returns this for chaining.
     */
    public BaseHolder dispatch(String str, Object... objArr) {
        ConcurrentLinkedQueue concurrentLinkedQueue = (ConcurrentLinkedQueue) ((ConcurrentHashMap) this.value).get(str);
        if (concurrentLinkedQueue != null) {
            Iterator it = concurrentLinkedQueue.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ObjectArrayCallback objectArrayCallback = (ObjectArrayCallback) it.next();
                objectArrayCallback.call(objArr);
            }
        }
        return this;
    }

    public boolean isComment() {
        Token$TokenType token$TokenType = (Token$TokenType) this.value;
        Token$TokenType token$TokenType2 = Token$TokenType.Comment;
        return token$TokenType == token$TokenType2;
    }

    public boolean isDoctype() {
        Token$TokenType token$TokenType = (Token$TokenType) this.value;
        Token$TokenType token$TokenType2 = Token$TokenType.Doctype;
        return token$TokenType == token$TokenType2;
    }

    public boolean isEndTag() {
        Token$TokenType token$TokenType = (Token$TokenType) this.value;
        Token$TokenType token$TokenType2 = Token$TokenType.EndTag;
        return token$TokenType == token$TokenType2;
    }

    public boolean isEof() {
        Token$TokenType token$TokenType = (Token$TokenType) this.value;
        Token$TokenType token$TokenType2 = Token$TokenType.EOF;
        return token$TokenType == token$TokenType2;
    }

    public boolean isStartTag() {
        Token$TokenType token$TokenType = (Token$TokenType) this.value;
        Token$TokenType token$TokenType2 = Token$TokenType.StartTag;
        return token$TokenType == token$TokenType2;
    }

    /**
     * 6 makes a list for visit and visitEnd, 7 a queue for enqueue, and any other value the
     * listener map.
     */
    public BaseHolder(int i) {
        switch (i) {
            case 6:
                this.value = new ArrayList();
                return;
            case 7:
                char[] cArr = ThreadUtils.charTable;
                // The initial capacity of 20 matches the cap in enqueue.
                this.value = new ArrayDeque(20);
                return;
            default:
                this.value = new ConcurrentHashMap();
                return;
        }
    }

    public BaseHolder(AbstractType abstractType) {
        if (abstractType == null) {
            throwNotNullError(0);
            throw null;
        }
        this.value = abstractType;
    }

    public static void throwNotNullError(int i) {
        String str;
        // With i = 1 or 2, the message reports a null return from getType or getOriginal and is
        // thrown as IllegalStateException. Other values report the receiverType argument and throw
        // IllegalArgumentException.
        Object[] objArr = new Object[((i == 1 || i == 2) ? 2 : 3)];
        if (i == 1 || i == 2) {
            str = "@NotNull method %s.%s must not return null";
        } else {
            str = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
        }
        if (i == 1 || i == 2) {
            objArr[0] = "kotlin/reflect/jvm/internal/impl/resolve/scopes/receivers/AbstractReceiverValue";
        } else {
            objArr[0] = "receiverType";
        }
        switch (i) {
            case 1:
                objArr[1] = "getType";
                break;
            case 2:
                objArr[1] = "getOriginal";
                break;
            default:
                objArr[1] = "kotlin/reflect/jvm/internal/impl/resolve/scopes/receivers/AbstractReceiverValue";
                break;
        }
        if (!(i == 1 || i == 2)) {
            objArr[2] = "<init>";
        }
        String format = String.format(str, objArr);
        if (i == 1 || i == 2) {
            throw new IllegalStateException(format);
        }
        throw new IllegalArgumentException(format);
    }

    // Removes the first listener that is the given callback or wraps it
    public void removeListener(String str, ObjectArrayCallback objectArrayCallback) {
        Iterator it;
        ConcurrentLinkedQueue concurrentLinkedQueue = (ConcurrentLinkedQueue) ((ConcurrentHashMap) this.value).get(str);
        if (concurrentLinkedQueue != null && (it = concurrentLinkedQueue.iterator()) != null) {
            while (it.hasNext()) {
                ObjectArrayCallback objectArrayCallback2 = (ObjectArrayCallback) it.next();
                // Matching the delegate too means a listener added with addWrappedListener can be
                // removed by passing the original callback. A callback added twice needs two calls
                // to remove.
                if (objectArrayCallback.equals(objectArrayCallback2) || ((objectArrayCallback2 instanceof WrappedCallback) && objectArrayCallback.equals(((WrappedCallback) objectArrayCallback2).delegate))) {
                    it.remove();
                    return;
                }
            }
        }
    }

    public void enqueue(BrightnessDialog brightnessDialog) {
        ArrayDeque arrayDeque = (ArrayDeque) this.value;
        // Once 20 dialogs are queued, further ones are dropped without notice.
        if (arrayDeque.size() < 20) {
            arrayDeque.offer(brightnessDialog);
        }
    }

    public void addListener(String str, ObjectArrayCallback objectArrayCallback) {
        ConcurrentHashMap concurrentHashMap = (ConcurrentHashMap) this.value;
        ConcurrentLinkedQueue concurrentLinkedQueue = (ConcurrentLinkedQueue) concurrentHashMap.get(str);
        // putIfAbsent settles a race: if another thread stored a queue first, that queue is used
        // and the new one is discarded, so no listener is lost.
        if (concurrentLinkedQueue == null) {
            ConcurrentLinkedQueue concurrentLinkedQueue2 = new ConcurrentLinkedQueue();
            ConcurrentLinkedQueue concurrentLinkedQueue3 = (ConcurrentLinkedQueue) concurrentHashMap.putIfAbsent(str, concurrentLinkedQueue2);
            concurrentLinkedQueue = concurrentLinkedQueue3 != null ? concurrentLinkedQueue3 : concurrentLinkedQueue2;
        }
        // Duplicates are not checked, so a callback added twice runs twice per dispatch.
        concurrentLinkedQueue.add(objectArrayCallback);
    }

    public void addWrappedListener(String str, ObjectArrayCallback objectArrayCallback) {
        addListener(str, (ObjectArrayCallback) new WrappedCallback(this, str, objectArrayCallback));
    }

    @Override
    public Annotations getAnnotations() {
        Annotations annotations = (Annotations) this.value;
        // A null value here is reported as IllegalStateException, not as a NullPointerException
        // later.
        if (annotations == null) {
            throwNotNullAnnotation(1);
            throw null;
        }
        return annotations;
    }

    @Override
    public AbstractType getType() {
        AbstractType abstractType = (AbstractType) this.value;
        if (abstractType == null) {
            throwNotNullError(1);
            throw null;
        }
        return abstractType;
    }
}
