// Rewrites an old-support-library AAR to androidx with the served jetifier (run by tools/aapt.sh), and drops
// Caldroid's support-library workaround in CaldroidFragment.onDetach that androidx's Fragment cannot take.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public class Jetify {
    public static void main(String[] args) throws Exception {
        Processor p = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
        // args[0] is the input AAR and args[1] the output; the jetified file written here is read
        // back whole and overwritten with the patched copy.
        p.transform2(Set.of(new FileMapping(new File(args[0]), new File(args[1]))), true, false);
        File aar = new File(args[1]);
        Files.write(aar.toPath(), rewrite(Files.readAllBytes(aar.toPath())));
    }

    /** Caldroid's onDetach nulls Fragment.mChildFragmentManager by reflection (a fix for the old support
     *  library); androidx's Fragment.performDetach then dereferences it: onDetach keeps only super.onDetach(). */
    static byte[] rewrite(byte[] zip) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(new java.io.ByteArrayInputStream(zip)); ZipOutputStream z = new ZipOutputStream(out)) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] b = in.readAllBytes();
                // An AAR keeps its classes in a nested classes.jar, so that entry is rewritten
                // recursively, and the CaldroidFragment class is matched on that inner pass.
                if (e.getName().equals("classes.jar")) b = rewrite(b);
                if (e.getName().equals("com/roomorama/caldroid/CaldroidFragment.class")) b = superOnDetachOnly(b);
                // Each entry is rebuilt from its name alone, so timestamps and other entry
                // metadata are not carried over.
                z.putNextEntry(new ZipEntry(e.getName()));
                z.write(b);
            }
        }
        // The ZipOutputStream is closed when the try block ends, which writes the central
        // directory; taking the bytes any earlier would give an incomplete zip.
        return out.toByteArray();
    }

    static byte[] superOnDetachOnly(byte[] cls) {
        ClassReader r = new ClassReader(cls);
        // Passing the reader lets unchanged methods be copied as they are; with flags 0 nothing is
        // computed, so the new body sets its own maximums.
        ClassWriter w = new ClassWriter(r, 0);
        r.accept(new ClassVisitor(Opcodes.ASM8, w) {
            @Override
            public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] exceptions) {
                MethodVisitor m = super.visitMethod(access, name, desc, sig, exceptions);
                if (!name.equals("onDetach") || !desc.equals("()V")) return m;
                m.visitCode();
                m.visitVarInsn(Opcodes.ALOAD, 0);
                // Calls the superclass's onDetach directly; this owner name must match
                // CaldroidFragment's superclass after jetifying.
                m.visitMethodInsn(Opcodes.INVOKESPECIAL, "androidx/fragment/app/DialogFragment", "onDetach", "()V", false);
                m.visitInsn(Opcodes.RETURN);
                // The stack and the locals each hold only this.
                m.visitMaxs(1, 1);
                m.visitEnd();
                // Returning null makes the reader skip the original body, so its instructions are
                // dropped; the new body has no branches, so it needs no stack map frames.
                return null;
            }
        }, 0);
        return w.toByteArray();
    }
}
