// Stand-in for kotlin-stdlib's Sequence.minus(element) sequence, whose filter predicate is the static a (run through LambdaDispatcher kind 2).
package kotlin.sequences;

import app.bridge.LambdaDispatcher;
import java.util.Iterator;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class SequencesKt___SequencesKt$minus$1<T> implements Sequence<T> {
    private final Sequence<T> $this_minus;
    private final T $element;

    public SequencesKt___SequencesKt$minus$1(Sequence<? extends T> sequence, T element) {
        $this_minus = (Sequence<T>) sequence;
        $element = element;
    }

    @Override
    public Iterator<T> iterator() {
        return SequencesKt.filter($this_minus, (Function1) new LambdaDispatcher(2, new Ref.BooleanRef(), $element)).iterator();
    }

    public static boolean a(Ref.BooleanRef ref, Object element, Object item) {
        if (!ref.element && Intrinsics.areEqual(item, element)) {
            ref.element = true;
            return false;
        }
        return true;
    }
}
