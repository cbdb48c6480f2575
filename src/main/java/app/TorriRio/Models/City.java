package app.TorriRio.Models;

/**
 * A city of the local directory database. Spinners show it by its name.
 */
public class City {

    private String id;
    private String name;

    public City(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
