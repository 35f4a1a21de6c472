package au.edu.galvavio.is.evolution;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.util.Random;

/** Used internally by EvolvableExpressionTree. */

public class ExpressionTree
{
	/** The root of the expression tree. */
	private PrimitiveFunction root;

	/** The parent of this tree, if any (or null). */
	private ExpressionTree parent;

	/** The children of this tree, or null if this is a leaf. */
	private ExpressionTree[] children;

	/**
	 * The arguments, which are both the values of the children and the formal
	 * parameters of the evaluation of <i>root</i>.
	 */
	private Object[] args;

	/** The number of nodes in the tree. */
	private int size;

	/**
	 * The maximum allowable size of this tree. Random subtrees are drawn from
	 * the size of a subtree + the remaining allowable size.
	 */
	private int maxSize;

	// Drawing constants.
	// How much space between subtrees.
	private static final int GAP = 20;
	// How much space in tree text boxes.
	private static final int TEXTGAP = 5;

	/** Dummy constructor used when copying. */
	private ExpressionTree(ExpressionTree parent)
	{
		// Leaves root, children and args null and size at 0, so the new tree must be filled by
		// doCopy before it is used.
		this.parent = parent;
	}

	/**
	 * Construct an ExpressionTree of size at most <i>maxSize</i>. Constructs a
	 * tree with random constituent PrimitiveFunctions and random topology. The
	 * result has a return type <i>returnType</i>.
	 * 
	 * @param random
	 *            A Random() to obtain pseudo-random numbers.
	 * @param parent
	 *            The parent of the tree within the superconstructing
	 *            ExpressionTree. Maybe null if at the top level.
	 * @param functions
	 *            The functions from which to choose in constructing the tree.
	 * @param returnType
	 *            The return type of the tree.
	 * @param maxSize
	 *            The maximum size of the tree to construct.
	 */
	public ExpressionTree(Random random, ExpressionTree parent,
			PrimitiveFunction[] functions, Class returnType, int maxSize)
			throws FunctionSetInadequateException
	{
		this.parent = parent;
		this.maxSize = maxSize;
		randomise(random, functions, returnType, maxSize);
	}

	/**
	 * Create a new random expression tree of dimension 1 <= size <= maxSize.
	 * Subtrees (sub "expressions") are of random size no larger than the maximum
	 * possible given the root of this tree and the size parameter.
	 */
	private void randomise(Random random, PrimitiveFunction[] functions,
			Class returnType, int maxSize) throws FunctionSetInadequateException
	{
		int max, min;
		int nCandidates;

		// Find the smallest minimum size among the functions of the required
		// return type.
		min = 100;
		// If maxSize is below the smallest minSize found here, max is maxSize, so no function is a
		// candidate and the check below throws.
		for (int i = 0; i < functions.length; i++)
			if (functions[i].getReturnType() == returnType)
				min = Math.min(min, functions[i].minSize());
		// Pick the actual largest size we will use.
		max = (min > maxSize) ? maxSize : min + random.nextInt(maxSize - min + 1);

		// Establish a list of constructors under that size.
		nCandidates = 0;
		// Only the first nCandidates entries are filled; the rest stay null and are never indexed.
		PrimitiveFunction[] candidates = new PrimitiveFunction[functions.length];
		for (int i = 0; i < functions.length; i++)
			if (functions[i].getReturnType() == returnType
					&& functions[i].minSize() <= max)
				candidates[nCandidates++] = functions[i];
		if (nCandidates == 0)
			throw new FunctionSetInadequateException(
					"Cannot create expression tree of " + returnType
							+ " and size <= " + max);

		// Choose a top function at random.
		root = candidates[random.nextInt(nCandidates)].copy();
		// size starts by counting the root and then adds each child's node count, so it always
		// equals the number of nodes in this subtree.
		size = 1;

		// Create the child nodes.
		Class[] argTypes = root.getArgTypes();
		if (argTypes == null)
			children = null;
		else
		{
			children = new ExpressionTree[argTypes.length];
			// Construct the subtrees from left to right, leaving at least one
			// node for each subtree still to be constructed.
			for (int i = 0; i < argTypes.length; i++)
			{
				// Child i may use what is left of max, less one node reserved for each later
				// child. For example, with max 7 and two arguments, child 0 gets 7-1-2+0+1 = 5; if
				// it uses 3, child 1 gets 7-4-2+1+1 = 3, and the total stays within 7.
				children[i] = new ExpressionTree(random, this, functions,
						argTypes[i], max - size - argTypes.length + i + 1);
				size += children[i].size;
			}
		}

		// Create the argument array.
		if (children == null)
			args = null;
		else
			args = new Object[children.length];
	}

	/** Linearise the tree to a given array of subtree references. */
	public void doLinearise(ExpressionTree[] subtrees, int offset)
	{
		// Pre-order layout: this node sits at offset and each child's block of child.size slots
		// follows. subtrees needs at least size slots, and indices 0..size-1 then cover every node
		// once.
		subtrees[offset] = this;
		offset++;
		if (children != null)
			for (int i = 0; i < children.length; i++)
			{
				// offset is local, so each child starts right after the previous child's whole
				// block.
				children[i].doLinearise(subtrees, offset);
				offset += children[i].size;
			}
	}

	/**
	 * Evaluate the expression tree.
	 */
	public Object evaluate()
	{
		// Evaluate the children into the argument array.
		if (children != null)
			for (int i = 0; i < children.length; i++)
				args[i] = children[i].evaluate();

		// Evaluate the Function at the top.
		return root.evaluate(args);
	}

	// ----------------------------------------
	// Genetic operators.
	// ----------------------------------------

	/**
	 * Copy the source ExpressionTree.
	 */
	public void copy(ExpressionTree source)
	{
		doCopy(source, null);
	}

	/**
	 * Copy the source ExpressionTree.
	 */
	public void doCopy(ExpressionTree source, ExpressionTree parent)
	{
		this.parent = parent;
		// The PrimitiveFunction reference is shared with source; only the tree nodes and the args
		// array are new.
		root = source.root;
		if (source.children == null)
			children = null;
		else
		{
			children = new ExpressionTree[source.children.length];
			for (int i = 0; i < children.length; i++)
			{
				// The parent is set again by doCopy; this constructor only makes an empty node to
				// fill.
				children[i] = new ExpressionTree(this);
				children[i].doCopy(source.children[i], this);
			}
		}
		if (source.args == null)
			args = null;
		else
		{
			args = new Object[source.args.length];
			for (int i = 0; i < args.length; i++)
				args[i] = source.args[i];
		}
		this.size = source.size;
		this.maxSize = source.maxSize;
	}

	/**
	 * Mutate a subtree of this tree by replacing it with a new randomly
	 * generated subtree of appropriate return type and allowable size.
	 * 
	 * @param random
	 *            A Random() to obtain pseudo-random numbers.
	 * @param functions
	 *            The array of functions from which the tree is constructed.
	 * @param subtrees
	 *            A linearisation of this tree.
	 */
	public void mutate(Random random, PrimitiveFunction[] functions,
			ExpressionTree[] subtrees) throws FunctionSetInadequateException
	{
		// Choose a subtree at random (perhaps including the whole thing).
		int mutationPoint = random.nextInt(size);
		// subtrees must be a linearisation of the current shape; any earlier mutate or crossover
		// makes an older one stale.
		ExpressionTree chosenSubtree = subtrees[mutationPoint];

		// Randomise the subtree, a bit bigger or smaller maybe.
		int oldsize = chosenSubtree.size;
		// Taken before randomise, so the subtree's current nodes count as space it may reuse.
		int newMaxSize = chosenSubtree.getNewMaxSize();
		// The node is rebuilt in place with the same return type, so the parent's child reference
		// and argument type stay valid.
		chosenSubtree.randomise(random, functions,
				chosenSubtree.root.getReturnType(), newMaxSize);
		// Update the superiors' sizes.
		int sizeChange = chosenSubtree.size - oldsize;
		// Every ancestor up to the top must take the change, or getNewMaxSize and later
		// linearisations use wrong counts.
		for (ExpressionTree tree = chosenSubtree.parent; tree != null; tree = tree.parent)
			tree.size += sizeChange;
	}

	/**
	 * Get a new valid maxSize for a replacement of this subtree, based on the
	 * nodes still available in the whole tree.
	 */
	private int getNewMaxSize()
	{
		ExpressionTree tree = this;
		while (tree.parent != null)
			tree = tree.parent;
		// The new maxSize is the total number of available nodes in the tree
		// plus the current tree size:
		return size + tree.maxSize - tree.size;
	}

	/**
	 * Attempt to cross over one tree with another. Choose a random subtree in
	 * this tree, then scan the mate's subtrees from a random start for a
	 * compatible one. If such a pair is found, cross them over. Otherwise do
	 * nothing.
	 * 
	 * @param random
	 *            A Random() to obtain pseudo-random numbers.
	 * @param mate
	 *            Another tree with which to perform crossover.
	 * @param subtrees1
	 *            A linearisation of this tree.
	 * @param subtrees2
	 *            A linearisation of <i>mate</i>.
	 */
	public void crossover(Random random, ExpressionTree mate,
			ExpressionTree[] subtrees1, ExpressionTree[] subtrees2)
	{
		// Choose a crossover point in self at random (possibly including the
		// root tree).
		int crossoverPoint1;
		ExpressionTree subtree1;
		crossoverPoint1 = random.nextInt(size);
		subtree1 = subtrees1[crossoverPoint1];

		// Choose a compatible crossover point in the mate if possible;
		// otherwise do nothing.
		boolean found;
		int start;
		ExpressionTree subtree2;
		int index;
		// The scan starts at a random index and wraps once, so every mate subtree is tested at
		// most once.
		start = random.nextInt(mate.size);
		subtree2 = subtrees2[start];
		// Both subtrees must return the same type, and each must fit in the other's place under
		// its own tree's maxSize.
		found = subtree1.root.getReturnType() == subtree2.root.getReturnType()
				&& subtree1.size <= subtree2.getNewMaxSize()
				&& subtree2.size <= subtree1.getNewMaxSize();
		index = (start + 1) % mate.size;
		while (index != start && !found)
		{
			subtree2 = subtrees2[index];
			found = subtree1.root.getReturnType() == 
			subtree2.root.getReturnType()
					&& subtree1.size <= subtree2.getNewMaxSize()
					&& subtree2.size <= subtree1.getNewMaxSize();
			index = (index + 1) % mate.size;
		}

		// Swap subtree1 and subtree2.
		if (found)
		{
			ExpressionTree swap = new ExpressionTree(null);
			// Sizes are read before the copies, because doCopy overwrites them.
			int size1 = subtree1.size;
			int size2 = subtree2.size;
			int maxSize2 = subtree2.maxSize;
			// If subtree1 is the root of its tree, let subtree2 inherit
			// its tree's maxSize. So getNewMaxSize() works fine.
			if (subtree1.parent == null)
				subtree2.maxSize = subtree1.maxSize;
			// Vice versa.
			if (subtree2.parent == null)
				subtree1.maxSize = maxSize2;
			// Swap the expression subtrees.
			swap.doCopy(subtree1, null);
			// doCopy also copies maxSize, so the assignments above let a top-level tree keep its
			// own maxSize after the swap. swap holds subtree1's old contents, because subtree1 is
			// overwritten here.
			subtree1.doCopy(subtree2, subtree1.parent);
			subtree2.doCopy(swap, subtree2.parent);
			// Correct the sizes of the ancestors.
			for (ExpressionTree tree = subtree1.parent; tree != null; tree = tree.parent)
				tree.size += size2 - size1;
			// Each side's ancestors change by opposite amounts: one gains size2-size1 and the
			// other gains size1-size2.
			for (ExpressionTree tree = subtree2.parent; tree != null; tree = tree.parent)
				tree.size += size1 - size2;
		}
	}

	/** Get the size of the actual expression tree. */
	public int getSize()
	{
		return size;
	}

	/**
	 * Output a one-line pretty print function expression of the tree.
	 */
	@Override
	public String toString()
	{
		// A leaf passes null, not an empty array, to the function's toString.
		if (children == null)
			return root.toString(null);
		String[] args = new String[children.length];
		for (int i = 0; i < children.length; i++)
			args[i] = children[i].toString();
		return root.toString(args);
	}

	/** Draw the expression tree into the specified viewport. */
	public void draw(Graphics g, Rectangle viewport)
	{
		// Start at 14 points and shrink the font, down to 9 points, until the
		// tree fits the width of the viewport.

		Graphics2D g2 = (Graphics2D) g;
		int fontSize = 14;
		Font font = new Font("SansSerif", Font.PLAIN, fontSize);
		FontRenderContext renderContext = g2.getFontRenderContext();
		// Measured once at 14 points before the margin is taken off, then remeasured at each
		// smaller size.
		Dimension needed = dimensionNeeded(font, renderContext);
		// Leave a margin.
		viewport.x += 20;
		// The caller's Rectangle is changed in place: 20 is taken off each side, so width and
		// height each shrink by 40.
		viewport.y += 20;
		viewport.width -= 40;
		viewport.height -= 40;
		// Shrink the font if necessary.
		while (fontSize > 9 && needed.width > viewport.width)
		{
			// The loop stops at 9 points even if the tree is still too wide, and the tree is then
			// drawn anyway.
			fontSize--;
			font = new Font("SansSerif", Font.PLAIN, fontSize);
			needed = dimensionNeeded(font, renderContext);
		}
		g2.setFont(font);
		// Draw the tree.
		doDraw(g2, viewport, font, renderContext);
	}

	/** Draw the expression tree into the specified viewport. */
	private void doDraw(Graphics2D g2, Rectangle viewport, Font font,
			FontRenderContext renderContext)
	{
		// Determine coordinates of this text box.
		TextLayout layout = new TextLayout(root.getName(), font, renderContext);
		Rectangle2D bounds = layout.getBounds();
		// The box is centred across the viewport's width, sits at its top, and has TEXTGAP padding
		// on every side.
		Rectangle box = new Rectangle(
				(int) (viewport.x + viewport.width / 2 - bounds.getWidth() / 2
						- TEXTGAP), viewport.y,
				(int) (bounds.getWidth() + 2 * TEXTGAP),
				(int) (bounds.getHeight() + 2 * TEXTGAP));

		// Draw this text box.
		g2.setColor(Color.yellow);
		g2.fill(box);
		g2.setColor(Color.black);
		// Text bounds are measured from the baseline, so their y is usually negative; subtracting
		// it moves the baseline down inside the box.
		g2.drawString(root.getName(), box.x + TEXTGAP, (int) (box.y + TEXTGAP -
				bounds.getY()));

		// If there are children, draw them nicely.
		if (children != null)
		{
			// Precompute the width required for the children.
			Rectangle childViewport = new Rectangle();
			int[] childWidths = new int[children.length];
			int totalChildWidths = 0;
			for (int i = 0; i < children.length; i++)
			{
				childWidths[i] = children[i].dimensionNeeded(font, renderContext).width;
				totalChildWidths += childWidths[i];
			}
			// Children top on same line.
			childViewport.x = viewport.x;
			// Children start one box height plus GAP below this node.
			childViewport.y = viewport.y + box.height + GAP;
			childViewport.height = viewport.height - (box.height + GAP);
			// Draw each child.
			// Allotted width is proportional to required width.
			for (int i = 0; i < children.length; i++)
			{
				// After the gaps, the space is split in proportion to each child's needed width.
				// For example, width 300, two children and GAP 20 leave 280; needs of 60 and 100
				// get 105 and 175.
				childViewport.width = (int) ((viewport.width - GAP
						* (children.length - 1)) * ((double) childWidths[i] / totalChildWidths));
				children[i].doDraw(g2, childViewport, font, renderContext);
				// Link child to parent.
				g2.setColor(Color.black);
				g2.drawLine(box.x + box.width / 2, box.y + box.height,
						childViewport.x + childViewport.width / 2,
						childViewport.y);
				// Adjust the child viewport x coordinate.
				childViewport.x += childViewport.width + GAP;
			}
		}
	}

	private Dimension dimensionNeeded(Font font, FontRenderContext renderContext)
	{
		Dimension needed;
		int maxChildNeeds;

		needed = new Dimension();
		// Determine the size required of the whole tree, starting with this
		// text box.
		{
			TextLayout layout = new TextLayout(root.getName(), font,
					renderContext);
			Rectangle2D bounds = layout.getBounds();
			needed.width = (int) (bounds.getWidth() + 2 * TEXTGAP);
			// Height includes GAP for the space down to the next level.
			needed.height = (int) (bounds.getHeight() + 2 * TEXTGAP + GAP);
		}
		// Roughly cater for the children.
		if (children != null)
		{
			maxChildNeeds = 0;
			for (int i = 0; i < children.length; i++)
			{
				Dimension childNeeds = children[i].dimensionNeeded(font,
						renderContext);
				needed.width += childNeeds.width;
				maxChildNeeds = Math.max(maxChildNeeds, childNeeds.height);
			}
			needed.height += maxChildNeeds;
			// n children need n-1 gaps between them.
			needed.width += (children.length - 1) * GAP;
		}
		return needed;
	}
}
