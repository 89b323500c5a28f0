/*
 * Builds shallow copies of lists: new lists that hold the same elements. unmodifiableLinkedList
 * copies into a LinkedList subclass that accepts changes only while its constructor fills it.
 * After that the subclass blocks its overridden mutators and the changes made through its list
 * iterator.
 */
package com.syrivel.android.core.utils.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Copies of lists, so that callers can change or hand out a list without touching the original.
 */
public class CollectionUtils {

	/**
	 * A read-only copy that is still a LinkedList, so callers may cast it back. Every change
	 * throws UnsupportedOperationException.
	 */
	public static <T> LinkedList<T> unmodifiableLinkedList(final LinkedList<T> list) {
		// The copy is taken now, so later changes to list do not show in the result.
		return new UnmodifiableLinkedList<T>(list);
	}

	public static <T> LinkedList<T> buildLinkedListCopy(final List<T> list) {
		// Takes any List, not only a LinkedList; a null list throws NullPointerException.
		return new LinkedList<T>(list);
	}

	public static <T> ArrayList<T> buildArrayListCopy(final List<T> list) {
		return new ArrayList<T>(list);
	}

	private static class UnmodifiableLinkedList<T> extends LinkedList<T> {
		private static final long serialVersionUID = 1L;

		/** False while the constructor fills the copy, true afterwards. */
		private boolean _locked;

		UnmodifiableLinkedList(final Collection<? extends T> content) {
			// LinkedList's copy constructor calls addAll, which this class overrides; _locked is
			// still false at that point, so the copy goes through.
			super(content);
			// From here on, every overridden mutator throws.
			_locked = true;
		}

		/**
		 * Shared guard of the overridden mutators below.
		 */
		private void checkUnlocked() {
			if (_locked) {
				throw new UnsupportedOperationException("Unmodifiable list");
			}
		}

		@Override
		public boolean add(final T e) {
			checkUnlocked();
			return super.add(e);
		}

		@Override
		public void add(final int index, final T element) {
			checkUnlocked();
			super.add(index, element);
		}

		@Override
		public boolean addAll(final Collection<? extends T> c) {
			checkUnlocked();
			return super.addAll(c);
		}

		@Override
		public boolean addAll(final int index, final Collection<? extends T> c) {
			checkUnlocked();
			return super.addAll(index, c);
		}

		@Override
		public void addFirst(final T e) {
			checkUnlocked();
			super.addFirst(e);
		}

		@Override
		public void addLast(final T e) {
			checkUnlocked();
			super.addLast(e);
		}

		@Override
		public T set(final int index, final T element) {
			checkUnlocked();
			return super.set(index, element);
		}

		@Override
		public T remove(final int index) {
			checkUnlocked();
			return super.remove(index);
		}

		@Override
		public boolean remove(final Object o) {
			checkUnlocked();
			return super.remove(o);
		}

		@Override
		public T removeFirst() {
			checkUnlocked();
			return super.removeFirst();
		}

		@Override
		public T removeLast() {
			checkUnlocked();
			return super.removeLast();
		}

		@Override
		public void clear() {
			checkUnlocked();
			super.clear();
		}

		@Override
		public ListIterator<T> listIterator(final int index) {
			// iterator() also arrives here through AbstractSequentialList, so removing through a
			// plain iterator loop throws as well; moves and reads are forwarded unchanged.
			final ListIterator<T> iterator = super.listIterator(index);
			return new ListIterator<T>() {
				public boolean hasNext() {
					return iterator.hasNext();
				}

				public T next() {
					return iterator.next();
				}

				public boolean hasPrevious() {
					return iterator.hasPrevious();
				}

				public T previous() {
					return iterator.previous();
				}

				public int nextIndex() {
					return iterator.nextIndex();
				}

				public int previousIndex() {
					return iterator.previousIndex();
				}

				public void remove() {
					throw new UnsupportedOperationException("Unmodifiable list");
				}

				public void set(final T e) {
					throw new UnsupportedOperationException("Unmodifiable list");
				}

				public void add(final T e) {
					throw new UnsupportedOperationException("Unmodifiable list");
				}
			};
		}
	}
}
