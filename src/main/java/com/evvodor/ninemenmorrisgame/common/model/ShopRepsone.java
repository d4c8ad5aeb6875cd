/*
 * Bundles an array of Item entries with a Coin wrapper around one int count. The array and the
 * Coin object are kept by reference, so changes made through what getItems or getCoins return show
 * up in this object.
 */
package com.evvodor.ninemenmorrisgame.common.model;

public class ShopRepsone
{
    /**
     * Null until setItems is called, so code that loops over getItems must check for null first.
     */
    private Item[] items;
    private Coin coins;

    public Coin getCoins()
    {
        return coins;
    }

    public Item[] getItems()
    {
        return items;
    }

    public void setCoins(Coin coins)
    {
        this.coins = coins;
    }

    public void setItems(Item[] items)
    {
        this.items = items;
    }

    /**
     * Holds one int; the outer coins field can be null as a whole, while this inner count defaults
     * to 0.
     */
    public static class Coin
    {
        private int    coins;

        public int getCoins()
        {
            return coins;
        }

        public void setCoins(int coins)
        {
            this.coins = coins;
        }
    }

    /**
     * One entry with sku and type strings and int price and coins amounts, none checked for range
     * or sign.
     */
    public static class Item
    {
        private String sku;
        private int    price;
        private String type;
        private int    coins;

        public int getCoins()
        {
            return coins;
        }

        public int getPrice()
        {
            return price;
        }

        public String getSku()
        {
            return sku;
        }

        public String getType()
        {
            return type;
        }

        public void setCoins(int coins)
        {
            this.coins = coins;
        }

        public void setPrice(int price)
        {
            this.price = price;
        }

        public void setSku(String sku)
        {
            this.sku = sku;
        }

        public void setType(String type)
        {
            this.type = type;
        }
    }
}
