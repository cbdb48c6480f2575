package app.TorriRio.Models;

/**
 * A product type of a category. newProduct and newOffer are "1" when one of the type's listed
 * products is new or has a new offer.
 */
public class Type {

    private String id;
    private String name;
    private String categoryId;
    private String newProduct;
    private String newOffer;

    public Type(String id, String name, String categoryId, String newProduct, String newOffer) {
        this.id = id;
        this.name = name;
        this.categoryId = categoryId;
        this.newProduct = newProduct;
        this.newOffer = newOffer;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getNewProduct() {
        return newProduct;
    }

    public String getNewOffer() {
        return newOffer;
    }
}
