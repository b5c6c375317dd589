/*
 * Holds a name, a ColorKind and five more strings as final fields, each set once by the
 * constructor; BillingTest round-trips one with a null color.
 */
package unnamed;

public final class ProfileRecord {
    public final String name;
    public final ColorKind color;
    public final String description;
    public final String contact;
    public final String phone;
    public final String address;
    public final String website;

    public ProfileRecord(String name, ColorKind color, String description, String contact, String phone, String address, String website) {
        this.name = name;
        this.color = color;
        this.description = description;
        this.contact = contact;
        this.phone = phone;
        this.address = address;
        this.website = website;
    }
}
