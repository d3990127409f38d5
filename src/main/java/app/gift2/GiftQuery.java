/*
 * A query run over a list of gifts that yields a result of type T.
 */
package app.gift2;

import com.prisario.appwall.GiftEntity;

import java.util.List;

public interface GiftQuery<T> {
    T find(List<GiftEntity> list);
}
