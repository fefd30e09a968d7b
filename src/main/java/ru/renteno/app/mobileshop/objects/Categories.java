package ru.renteno.app.mobileshop.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * Класс для создания списка категорий, их иерархии и товаров.
 */
public class Categories {
  public int tid;
  public String name;
  public List<Goods> products = new ArrayList<Goods>();
}
