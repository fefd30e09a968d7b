/*
 * Orders posts by ascending getPosition: positions 2 and 5 compare as -3, so 2 sorts first.
 */
package ru.oblerel.app.adapters;

import java.util.Comparator;

import ru.oblerel.app.data.Post;

/**
 * Класс для сравнения сообщений в списке по позиции.
 */
public class PostsWithPositionComporator implements Comparator<Post> {

	@Override
	public int compare(Post lhs, Post rhs) {

		return lhs.getPosition() - rhs.getPosition();
	}

}
