package ru.renteno.app.mobileshop.objects;

import java.io.Serializable;

/**
 * Используется в составе класса Product для хранения ID и OID атрибутов товара
 * сделано для хранения в соответствующем множестве.
 * Доступ к полям переменным класса осуществляется напрямую.
 */
public class AttributInfo implements Serializable {

  /**
   * Keep this value fixed so that attribute sets already serialized inside products can still be
   * read back.
   */
  private static final long serialVersionUID = 1265216744345786011L;

  public int aid;
  public int oid;

  public AttributInfo(int aid, int oid) {
    this.aid = aid;
    this.oid = oid;
  }

  @Override
  public int hashCode() {
    return aid;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof AttributInfo
        && ((AttributInfo) o).aid == aid
        && ((AttributInfo) o).oid == oid;
  }
}
