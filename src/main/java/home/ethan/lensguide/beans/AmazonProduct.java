/*
 * Immutable holder of a product's ASIN, title, image string and the new and used lowest prices.
 * All are strings set once in the constructor and read through getters.
 */
package home.ethan.lensguide.beans;

/**
 * One product of a Product Advertising API search; the prices are formatted for display.
 */
public class AmazonProduct
{
    private String asin;

    private String title;

    private String image;

    /**
     * This is a display string, not a number; the constructor stores whatever it is given, null
     * included.
     */
    private String lowestPrice;

    private String lowestUsedPrice;

    public AmazonProduct(String asin, String title, String image, String lowestPrice, String lowestUsedPrice)
    {
        this.asin = asin;
        this.title = title;
        this.image = image;
        this.lowestPrice = lowestPrice;
        this.lowestUsedPrice = lowestUsedPrice;
    }

    public String getASIN()
    {
        return asin;
    }

    public String getTitle()
    {
        return title;
    }

    public String getImage()
    {
        return image;
    }

    public String getLowestPrice()
    {
        return lowestPrice;
    }

    public String getLowestUsedPrice()
    {
        return lowestUsedPrice;
    }
}
