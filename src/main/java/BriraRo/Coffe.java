/*
 * Defines a public Caesar-style shift, `sh`, whose character loop, letter and case tests,
 * appending and final `toString` run through method handles linked lazily via `bootstrap` rather
 * than through direct calls. The static initializer fills `ints`, then `strings` (decoded from
 * encrypted literals), then `names`, and each later step indexes through `ints`, so this order is
 * required. Each `site*` helper links its call site on first use by handing an entry number to
 * `bootstrap`. `bootstrap` looks that number up in `names` and turns the entry into a method or
 * field handle. `Linkage` caches each linked result, or its failure, in one of six slots so that
 * linking happens once.
 */
package BriraRo;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Coffe {
       /**
        * Hashes the UTF-8 key with `algorithm` and uses the digest as the secret key, then
        * Base64-decodes and decrypts `input` in mode 2, which is `Cipher.DECRYPT_MODE`. Any
        * exception is printed and the method returns null.
        */
       private static String decryptCipher(String input, String key) {
        String algorithm = "";
        String transformation = "";



        MessageDigest digest;
        SecretKeySpec secret;
        try {
            digest = MessageDigest.getInstance(algorithm);
            secret = new SecretKeySpec(digest.digest(key.getBytes(StandardCharsets.UTF_8)), algorithm);
            Cipher cipher = Cipher.getInstance(transformation);

            cipher.init(ints[6], secret);

            return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Works like `decryptCipher` but always uses the "DES" cipher, and prints any exception and
     * returns null.
     */
    private static String decryptDes(String input, String key) {
        String algorithm = "";

        MessageDigest digest;
        SecretKeySpec secret_key;

        try {
            digest = MessageDigest.getInstance(algorithm);
            // DES keys are 8 bytes, so the digest is truncated
            secret_key = new SecretKeySpec(Arrays.copyOf(digest.digest(key.getBytes(StandardCharsets.UTF_8)), ints[10]), "DES");
            Cipher cipher = Cipher.getInstance("DES");

            cipher.init(ints[6], secret_key);

            return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static boolean isAtMost(int a, int b) {return a <= b;}
    private static boolean isEqual(int a, int b) {return a == b;}

    /**
     * Base64-decodes `input` to text, then XORs each character with the key character at the same
     * position modulo the key length, so the key repeats. For example, key "ab" on a
     * three-character text uses 'a', 'b', 'a'.
     */
    private static String decodeXor(String input, String key) {
        String decoded = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        StringBuilder out = new StringBuilder();

        char[] keyArray = key.toCharArray();
        int keyIndex = ints[0];
        for (char c : decoded.toCharArray()) {
            c ^= keyArray[keyIndex % keyArray.length];
            out.append(c);
            keyIndex++;
        }

        return String.valueOf(out);
    }

    private static void initStrings() {
        // `ints[9]` is 6, so the slots run from 0 to 5; `strings[ints[0]]`, slot 0, is the field
        // separator that `bootstrap` splits on.
        strings = new String[ints[9]];
        strings[ints[0]] = decryptCipher("", "");
        strings[ints[3]] = decryptCipher("", "");
        strings[ints[6]] = decodeXor("", "");
        strings[ints[5]] = decryptDes("", "");
        strings[ints[7]] = decryptCipher("", "");
        strings[ints[8]] = decryptDes("", "");
    }

    private static void initInts() {
        ints = new int[11];
        // Evaluates to 0, since 0x3B^0x3F and 0x36^0x32 are both 4, and 4 & ~4 is 0.
        ints[0] = (0x3B ^ 0x3F) & ~(0x36 ^ 0x32);
        ints[1] = 65;
        ints[2] = 97;
        ints[3] = 1;
        ints[4] = 26;
        ints[5] = 3;
        ints[6] = 2;
        ints[7] = 4;
        ints[8] = 5;
        ints[9] = 6;
        ints[10] = 8;
    }

    private static void initNames() {
        // Five entries, indexed by the entry numbers "0" to "4" that the `site*` helpers pass to
        // `bootstrap`. The assignments below reorder slots 1 to 5 of `strings` into slots 0 to 4
        // here.
        names = new String[ints[8]];
        names[ints[3]] = strings[ints[3]];
        names[ints[0]] = strings[ints[6]];
        names[ints[7]] = strings[ints[5]];
        names[ints[5]] = strings[ints[7]];
        names[ints[6]] = strings[ints[8]];

        // `ints[0]` is 0, so this array is empty.
        classes = new Class[ints[0]];
    }

    private static Class[] classes;

    private static String[] strings;
    private static String[] names;
    private static int[] ints;

     // Shifts each matching character back by one within a 26-letter range starting at 'A' or 'a'
     public static String sh(String arg) {
        StringBuilder buf = new StringBuilder();
        for(char c : siteChars(arg)) {
            if (siteIsLetter(c)) {

                boolean useUpperBase = siteIsUpperCase(c);
                // With base 65 ('A') or 97 ('a'), this computes (c - base - 1 + 26) % 26 + base.
                // For example, 'A' gives (0 - 1 + 26) % 26 = 25, which is 'Z', and 'c' gives 'b'.
                // Adding 26 keeps the value non-negative before the modulo.
                c = (char)((c - (useUpperBase ? ints[1] : ints[2]) - ints[3] + ints[4]) % ints[4] + (useUpperBase ? ints[1] : ints[2]));
            }

            siteAppend(buf, c);
        }
        return siteString(buf);
    }

    // Resolves an encoded "owner, name, kind, descriptor" entry into a method or field handle
    private static CallSite bootstrap(MethodHandles.Lookup caller, String name, MethodType type) throws IllegalAccessException, NoSuchMethodException {
        try {
            // The numeric call-site name selects an entry in `names`, and that entry is split on
            // `strings[0]` into the owner class, the member name, a descriptor or field-type
            // index, and a kind marker whose length picks the handle type.
            String[] decrypted = names[Integer.parseInt(name)].split(strings[ints[0]]);
            Class<?> owner = Class.forName(decrypted[ints[0]]);
            String methodName = decrypted[ints[3]];
            MethodHandle handle = null;
            int length = decrypted[ints[5]].length();
            // A kind marker of length 2 means a virtual method and a shorter one means a static
            // method. For a method, element 2 is a JVM method descriptor resolved against this
            // class's loader.
            if (isAtMost(length, ints[6])) {
                MethodType methodType = MethodType.fromMethodDescriptorString(decrypted[ints[6]], Coffe.class.getClassLoader());
                if (isEqual(length, ints[6])) {
                    handle = caller.findVirtual(owner, methodName, methodType);
                } else {
                    handle = caller.findStatic(owner, methodName, methodType);
                }
            } else {
                // For a field, element 2 is parsed as an index into `classes`. A marker of length
                // 3 selects an instance getter, 4 a static getter, 5 an instance setter, and any
                // other length a static setter.
                Class<?> fieldType = classes[Integer.parseInt(decrypted[ints[6]])];
                if (isEqual(length, ints[5])) {
                    handle = caller.findGetter(owner, methodName, fieldType);
                } else if (isEqual(length, ints[7])) {
                    handle = caller.findStaticGetter(owner, methodName, fieldType);
                } else if (isEqual(length, ints[8])) {
                    handle = caller.findSetter(owner, methodName, fieldType);
                } else {
                    handle = caller.findStaticSetter(owner, methodName, fieldType);
                }
            }

            return new ConstantCallSite(handle);
        } catch (Exception e) {
            // Any lookup or parsing error becomes a `BootstrapMethodError`, the error type the JVM
            // uses for failed call-site linkage.
            throw new BootstrapMethodError(e);
        }
    }

    static {
        initInts();
        initStrings();
        initNames();
    }

    /**
     * One cached linking result per slot: either the linked object or the `LinkageError` raised
     * while linking it.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;
        Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        /**
         * `compareAndSet` only stores into an empty slot, so when threads race, the first result
         * stored wins, and every caller reads back that stored value.
         */
        static Linkage keep(int i, Object v, LinkageError e) { cells.compareAndSet(i, null, new Linkage(v, e)); return cells.get(i); }
        /**
         * A cached failure is rethrown on every later use instead of retrying the link.
         */
        Object get() { if (error != null) throw error; return value; }
        /**
         * Calls the bootstrap handle and accepts the result only if it is a `CallSite` whose
         * target type equals the requested `MethodType`, passed as the third argument. `Error`s
         * pass through unchanged and other throwables are wrapped.
         */
        static Object site(MethodHandle m, Object... args) { try { Object r = m.invokeWithArguments(args); if (!(r instanceof CallSite)) throw new ClassCastException(); if (!((CallSite)r).getTarget().type().equals(args[2])) throw new WrongMethodTypeException(); return r; } catch (Error e) { throw e;  } catch (Throwable t) { throw new BootstrapMethodError(t); } }
        static Object constant(MethodHandle m, Object... args) { try { if (m.type().parameterCount() < 2 || m.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError(); return MethodHandles.identity((Class<?>)args[2]).invoke(m.invokeWithArguments(args)); } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); } }
        /**
         * Maps a reflective exception to the matching `LinkageError` subclass, such as
         * `NoSuchMethodException` to `NoSuchMethodError`. A `LinkageError` already present as the
         * cause is reused as is.
         */
        static LinkageError failure(ReflectiveOperationException x) { if (x.getCause() instanceof LinkageError) return (LinkageError)x.getCause(); LinkageError e = new IncompatibleClassChangeError(x.getMessage()); if (x instanceof IllegalAccessException) e = new IllegalAccessError(x.getMessage()); if (x instanceof NoSuchMethodException) e = new NoSuchMethodError(x.getMessage()); if (x instanceof NoSuchFieldException) e = new NoSuchFieldError(x.getMessage()); e.initCause(x.getCause() == null ? x : x.getCause()); return e; }
        /**
         * The unchecked cast to `T` lets checked throwables from `invokeExact` propagate without
         * being declared. The `RuntimeException` return type only lets callers write `throw`.
         */
        @SuppressWarnings("unchecked") static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T)t; }
    }

    private static char[] siteChars(String p0) {
        Linkage l = Linkage.cells.get(0);
        // Slot 0 holds call site "0" for splitting a `String` into `char[]`. Linking happens only
        // while the slot is still empty.
        if (l == null) { try { l = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "0", charsType()), null); } catch (LinkageError x) { l = Linkage.keep(0, null, x); } }
        // `invokeExact` needs the exact static types given by `charsType`, so the cast to `char[]`
        // and the `String` argument must match it.
        try { return (char[])((CallSite)l.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw Linkage.pass(t); }
    }
    private static MethodHandle bootstrapHandle() {
        Linkage l = Linkage.cells.get(1);
        // Slot 1 caches the handle to `bootstrap` itself, so the other slots reuse a single
        // lookup. Reflective failures are converted by `failure` before they are cached.
        if (l == null) { try { l = Linkage.keep(1, MethodHandles.lookup().findStatic(Coffe.class, "bootstrap", bootstrapType()), null); } catch (ReflectiveOperationException x) { l = Linkage.keep(1, null, Linkage.failure(x)); } catch (LinkageError x) { l = Linkage.keep(1, null, x); } }
        return (MethodHandle)l.get();
    }
    private static MethodType bootstrapType() { return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class); }
    private static MethodType charsType() { return MethodType.methodType(char[].class, String.class); }
    private static boolean siteIsLetter(char p0) {
        Linkage l = Linkage.cells.get(2);
        // Slot 2 holds call site "1", the letter test used by `sh`.
        if (l == null) { try { l = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1", charTestType()), null); } catch (LinkageError x) { l = Linkage.keep(2, null, x); } }
        try { return (boolean)((CallSite)l.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw Linkage.pass(t); }
    }
    private static MethodType charTestType() { return MethodType.methodType(boolean.class, char.class); }
    private static boolean siteIsUpperCase(char p0) {
        Linkage l = Linkage.cells.get(3);
        // Slot 3 holds call site "2", the uppercase test that picks the base in `sh`.
        if (l == null) { try { l = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "2", charTestType()), null); } catch (LinkageError x) { l = Linkage.keep(3, null, x); } }
        try { return (boolean)((CallSite)l.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw Linkage.pass(t); }
    }
    private static StringBuilder siteAppend(StringBuilder p0, char p1) {
        Linkage l = Linkage.cells.get(4);
        // Slot 4 holds call site "3", which appends a `char` to the builder.
        if (l == null) { try { l = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "3", appendType()), null); } catch (LinkageError x) { l = Linkage.keep(4, null, x); } }
        try { return (StringBuilder)((CallSite)l.get()).getTarget().invokeExact(p0, p1); } catch (Throwable t) { throw Linkage.pass(t); }
    }
    private static MethodType appendType() { return MethodType.methodType(StringBuilder.class, StringBuilder.class, char.class); }
    private static String siteString(StringBuilder p0) {
        Linkage l = Linkage.cells.get(5);
        // Slot 5 holds call site "4", which turns the builder into the result of `sh`.
        if (l == null) { try { l = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "4", stringType()), null); } catch (LinkageError x) { l = Linkage.keep(5, null, x); } }
        try { return (String)((CallSite)l.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw Linkage.pass(t); }
    }
    private static MethodType stringType() { return MethodType.methodType(String.class, StringBuilder.class); }
}
