/*
 * Immutable holder of an article's name, author and url, all fixed in the constructor; nothing is
 * checked, so any of them may be null.
 */
package home.ethan.lensguide.beans;

/**
 * A guide article: its title, the site it comes from and its address.
 */
public class Article
{
    private String name;

    private String author;

    private String url;

    public Article(String name, String author, String url)
    {
        this.name = name;
        this.author = author;
        this.url = url;
    }

    public String getName()
    {
        return name;
    }

    public String getAuthor()
    {
        return author;
    }

    public String getUrl()
    {
        return url;
    }
}
