import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step: Maven puts no AAR on a class path, so this unpacks the classes.jar of each AAR in a
 * folder. Usage: java build/Aars.java aarDir mainClassesDir testClassesDir
 * Robolectric's own AARs (androidx.test and espresso) go to the test folder, the rest to main.
 */
public class Aars {
	public static void main(String[] args) throws IOException {
		try (DirectoryStream<Path> aars = Files.newDirectoryStream(Paths.get(args[0]), "*.aar")) {
			for (Path aar : aars) {
				String name = aar.getFileName().toString();
				Path out = Paths.get(name.startsWith("monitor") || name.startsWith("espresso") ? args[2] : args[1]);
				try (ZipFile zip = new ZipFile(aar.toFile())) {
					ZipEntry classes = zip.getEntry("classes.jar");
					if (classes != null) {
						unpack(zip.getInputStream(classes), out);
					}
				}
			}
		}
	}

	private static void unpack(InputStream jar, Path out) throws IOException {
		try (ZipInputStream in = new ZipInputStream(jar)) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				if (e.isDirectory() || e.getName().startsWith("META-INF/")) {
					continue;
				}
				Path file = out.resolve(e.getName());
				Files.createDirectories(file.getParent());
				Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
