-- STAND-IN: this file stands in for the student registry and the book catalogue of the larger
-- program, which this part does not hold. It gives one librarian, two students and one base book
-- with three copies. Loading it again does no harm: each row is inserted only if it is missing.
-- Sample librarian: librarian@aifu.uz / library123 (BCrypt below).

insert into librarian (email, password)
select 'librarian@aifu.uz', '$2a$10$c83bHQNW8fS0Fa1KzxvYq.62dz.oac48vOH/w64y/qbrasQeGGZD.'
where not exists (select 1 from librarian where email = 'librarian@aifu.uz');

insert into student (name, surname, faculty, card_number, is_deleted)
select v.name, v.surname, v.faculty, v.card_number, false
from (values ('Ali', 'Valiyev', 'Informatika', 'CARD-001'),
             ('Laylo', 'Karimova', 'Iqtisodiyot', 'CARD-002')) as v(name, surname, faculty, card_number)
where not exists (select 1 from student s where s.card_number = v.card_number);

insert into base_book (author, title, isbn)
select 'Abdulla Qodiriy', 'O''tkan kunlar', '978-9943-00-001-1'
where not exists (select 1 from base_book where isbn = '978-9943-00-001-1');

insert into book_copy (inventory_number, epc, shelf_location, notes, status, is_deleted, book_id, created_at, price)
select v.inv, v.epc, 'A-1', null, 'AVAILABLE', false, b.id, now(), 50000
from (values ('INV-001', 'EPC-001'), ('INV-002', 'EPC-002'), ('INV-003', 'EPC-003')) as v(inv, epc)
join base_book b on b.isbn = '978-9943-00-001-1'
where not exists (select 1 from book_copy c where c.inventory_number = v.inv);
