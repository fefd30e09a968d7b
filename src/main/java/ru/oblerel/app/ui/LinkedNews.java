/*
 * A card view that shows a post's title and picture. It is inflated from linked_view with a
 * selectable foreground. setPost stores the post and loads the image with Picasso, fitted and
 * center-cropped. A null or empty URL loads the local loadingpic drawable instead, and that
 * drawable also serves as placeholder and error image for remote loads.
 */
package ru.oblerel.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ru.oblerel.app.R;
import ru.oblerel.app.data.Post;

public class LinkedNews extends FrameLayout {
    private ImageView mImageView;
    private TextView mTextView;
	private Post mPost;

	public LinkedNews(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		init();
    }

    public LinkedNews(Context context) {
        super(context);
		init();
    }

    public LinkedNews(Context context, AttributeSet attrs) {
        super(context, attrs);
		init();
    }
	
	private void init() {
		inflate(getContext(), R.layout.linked_view, this);
		
		// The foreground draws the pressed and selected state over the inflated children.
		setForeground(getContext().getResources().getDrawable(R.drawable.selectable_holo_background));

		mImageView = (ImageView) findViewById(R.id.imageView1);
		mTextView = (TextView) findViewById(R.id.textView1);
		
	}
	
	public Post getPost() {
		return mPost;
	}
	
	public void setPost(Post post) {
		mPost = post;
		// The post must be non-null; its title is read before any check.
		mTextView.setText(post.getTitle());
		if (post.getPicUrl()==null || post.getPicUrl().isEmpty()) {
			Picasso.with(getContext())
				.load(R.drawable.loadingpic)
				.error(R.drawable.loadingpic)
				.fit()
				.centerCrop()
				.into(mImageView);
		}
		else {
			Picasso.with(getContext())
				.load(post.getPicUrl())
				.placeholder(R.drawable.loadingpic)
				.fit()
				.centerCrop()
				.error(R.drawable.loadingpic)
				.into(mImageView);
		}
	}
}
