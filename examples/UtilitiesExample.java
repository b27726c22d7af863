/*
 * Exercises the utility library end to end. It writes an entry into a zip archive in the temporary
 * directory and reads it back. It round-trips a string with non-ASCII characters through Base64.
 * Then two network identities with the same name and secret announce themselves over loopback
 * until each reports that it has found a peer.
 */
import com.solvozo.license.base.runtimecheck.subnetcheck.MulticastSender;
import com.solvozo.license.base.runtimecheck.subnetcheck.NetworkIdentity;
import com.solvozo.license.base.shared.util.Base64Codec;
import com.solvozo.license.shared.ZipFiles;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Runs the utility library: a zip entry, a Base64 round trip and the subnet check between two identities on loopback.
 */
public class UtilitiesExample {

    public static void main(String[] args) throws Exception {
        // the subnet check sends its datagrams to the loopback broadcast address: nothing leaves this machine
        System.setProperty(MulticastSender.ADDRESS_PROPERTY, "127.255.255.255");

        File archive = new File(System.getProperty("java.io.tmpdir"), "utilities-example.zip");
        // Removes any file left at this path by an earlier run before the entry is written.
        archive.delete();
        // The target is given as the archive path plus "!docs", and the entry written there is
        // read back below under the name "docs/hello.txt".
        ZipFiles.putEntry(archive.getPath() + "!docs", "hello.txt", "Hello from the archive".getBytes(StandardCharsets.UTF_8));
        byte[] entry = ZipFiles.readEntry(archive.getPath(), "docs/hello.txt");
        System.out.println("archive " + archive + " is an archive: " + ZipFiles.isArchive(archive.getName()));
        System.out.println("entry docs/hello.txt: " + new String(entry, StandardCharsets.UTF_8));

        // The u-umlaut and the sharp s make the Base64 round trip cover multi-byte UTF-8 and not
        // just ASCII.
        String text = "Gr\u00fc\u00dfe, 2 + 2 = 4";
        String encoded = Base64Codec.encodeString(text);
        System.out.println("Base64: " + encoded + ", decodes back: " + text.equals(Base64Codec.decodeString(encoded)));

        NetworkIdentity first = NetworkIdentity.create("example", "secret", true);
        NetworkIdentity second = NetworkIdentity.create("example", "secret", true);
        // Runs at most 100 rounds 50 ms apart, about 5 seconds in all, and stops as soon as both
        // identities report ready.
        for (int i = 0; i < 100 && !(first.isReady() && second.isReady()); i++) {
            first.announce();
            second.announce();
            Thread.sleep(50);
        }
        System.out.println("subnet check: first found a peer: " + first.isReady() + ", second found a peer: " + second.isReady());
        System.out.println("first sees " + first.getIdentity() + ", second sees " + second.getIdentity());
    }
}
