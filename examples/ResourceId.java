/**
 * Prints the id that an R table gives a resource name, in hex.
 * Usage: java -cp target/classes examples/ResourceId.java PACKAGE TYPE NAME
 * e.g.   java -cp target/classes examples/ResourceId.java gcodeinfo layout activity_info
 */
public class ResourceId {
    public static void main(String[] args) throws Exception {
        // Nested classes load by binary name, hence the '$'.
        Class<?> type = Class.forName("de.velnelix." + args[0] + ".R$" + args[1]);
        // Static field, so no receiver.
        System.out.println(String.format("0x%08x", type.getField(args[2]).getInt(null)));
    }
}
