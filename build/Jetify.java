// Build helper: rewrites a pre-AndroidX library (support-library references) to AndroidX with the
// served jetifier-processor. Run by the pom as a single-file Java program: Jetify IN.aar OUT.aar
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.Collections;

public class Jetify {
    public static void main(String[] args) {
        File in = new File(args[0]);
        File out = new File(args[1]);
        // The output is rebuilt only when it is missing or older than the input, so an unchanged
        // library is not processed again.
        if (out.isFile() && out.lastModified() >= in.lastModified()) {
            return;
        }
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
        // One input is mapped to one output file, both taken from the two arguments.
        processor.transform2(Collections.singleton(new FileMapping(in, out)), false, false);
    }
}
