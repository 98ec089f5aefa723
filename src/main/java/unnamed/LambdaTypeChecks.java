package unnamed;

import kotlin.jvm.internal.Intrinsics;

public class LambdaTypeChecks {

    /**
     * Returns the object unchanged if it is null or a function of the given arity,
     * otherwise throws a ClassCastException.
     */
    public static Object castToFunction(Object runtimeType, int arity) {
        // null always passes the check and is returned unchanged.
        if (runtimeType != null && !isFunctionOfArity(runtimeType, arity)) {
            throwCastError(runtimeType, "kotlin.jvm.functions.Function" + arity);
        }
        return runtimeType;
    }

    public static int getFunctionArity(Object possible) {

        // FunctionBase is checked first, so its own getArity result wins over any fixed-arity
        // interface the object also implements.
        if (possible instanceof FunctionBase) {
            return ((FunctionBase) possible).getArity();
        } else if (possible instanceof Supplier) {
            return 0;
        } else if (possible instanceof Transformer) {
            return 1;
        } else if (possible instanceof SuspendBlock) {
            return 2;
        } else if (possible instanceof ParamFunction3) {
            return 3;
        } else if (possible instanceof FourParamFunction) {
            return 4;
        } else if (possible instanceof FiveArgFunction) {
            return 5;
        } else if (possible instanceof Function6) {
            return 6;
        } else if (possible instanceof SevenArgCallback) {
            return 7;
        } else if (possible instanceof Function8) {
            return 8;
        } else if (possible instanceof Function9) {
            return 9;
        } else if (possible instanceof Function10) {
            return 10;
        } else if (possible instanceof ElevenArgFunction) {
            return 11;
        } else if (possible instanceof Function12) {
            return 12;
        } else if (possible instanceof ThirteenArgFunction) {
            return 13;
        } else if (possible instanceof FourteenArgFunction) {
            return 14;
        } else if (possible instanceof FifteenArgFunction) {
            return 15;
        } else if (possible instanceof SixteenArgFunction) {
            return 16;
        } else if (possible instanceof SeventeenArgFunction) {
            return 17;
        } else if (possible instanceof EighteenArgFunction) {
            return 18;
        } else if (possible instanceof NineteenArgFunction) {
            return 19;
        } else if (possible instanceof TwentyArgFunction) {
            return 20;
        } else if (possible instanceof TwentyOneArgFunction) {
            return 21;
        } else if (possible instanceof TwentyTwoArgFunction) {
            return 22;
        } else {
            // Anything unrecognised gets -1, so isFunctionOfArity fails for every arity from 0
            // upward.
            return -1;
        }
    }

    public static boolean isFunctionOfArity(Object runtimeType, int arity) {
        // Both checks must hold. An object with the right arity that is not a KotlinFunction is rejected.
        return (runtimeType instanceof KotlinFunction) && (getFunctionArity(runtimeType) == arity);
    }

    public static <T extends Throwable> T sanitizeStackTrace(T throwable) {
        // Drops the frames up to and including the last one of this class, so the trace starts at
        // the caller.
        StackTraceElement[] frames = throwable.getStackTrace();
        int last = -1;
        for (int i = 0; i < frames.length; i++) {
            if (LambdaTypeChecks.class.getName().equals(frames[i].getClassName())) {
                last = i;
            }
        }
        throwable.setStackTrace(java.util.Arrays.copyOfRange(frames, last + 1, frames.length));
        return throwable;
    }

    public static ClassCastException sanitizeCastException(ClassCastException e) {
        // Always throws. The return type only lets call sites be written as a throw statement.
        throw sanitizeStackTrace(e);
    }

    public static void throwCastError(Object from, String to) {
        // Produces messages such as "java.lang.String cannot be cast to
        // kotlin.jvm.functions.Function2".
        String actualTypeName = (from == null) ? "null" : from.getClass().getName();
        throwClassCast(actualTypeName + " cannot be cast to " + to);
    }

    public static void throwClassCast(String to) {
        throw sanitizeCastException(new ClassCastException(to));
    }

}
